/*
 * Checks that the wave countdown takes the value of the highest break tier reached, with a
 * negative count treated like zero. It also checks that a config decoded from empty JSON gets its
 * own tier table, so editing one decoded config leaves the next one at the default of 12.
 */
package lynk.oneblock.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

class OneBlockConfigTest {
    @Test
    void waveCountdownFollowsTheHighestTierReached() {
        OneBlockConfig config = new OneBlockConfig();
        assertEquals(12, config.getWaveCountdown(0));
        assertEquals(12, config.getWaveCountdown(499));
        assertEquals(10, config.getWaveCountdown(500));
        assertEquals(8, config.getWaveCountdown(2000));
        assertEquals(3, config.getWaveCountdown(50000));
        assertEquals(12, config.getWaveCountdown(-5));
    }

    @Test
    void aConfigDecodedWithoutTiersDoesNotChangeTheNextOnesDefaults() {
        OneBlockConfig first = OneBlockConfig.CODEC.parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
        first.setWaveCountdown(0, 99);
        assertEquals(99, first.getWaveCountdown(0));
        assertEquals(12, OneBlockConfig.CODEC.parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow().getWaveCountdown(0));
    }
}
