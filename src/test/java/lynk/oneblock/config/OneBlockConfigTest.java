package lynk.oneblock.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
