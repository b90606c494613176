/*
 * Tests the drop-table file: a missing file is written with defaults and edits are read back,
 * settings apply only when changed, unknown ids are listed, and custom mob and item pools are
 * gated by break count, biome and the disabled lists. Before each test the game folder is pointed
 * at a temporary one, so DropTables.path() falls inside it.
 */
package lynk.oneblock.drops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import lynk.oneblock.config.OneBlockConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropTablesTest {
    @TempDir
    Path dir;

    @BeforeEach
    void useTempConfigDir() {
        FabricLoader.getInstance().setGameDir(dir);
    }

    /**
     * The tables see a new file only after reload, so write always reloads after writing the raw
     * JSON.
     */
    private void write(String json) throws Exception {
        Files.createDirectories(DropTables.path().getParent());
        Files.writeString(DropTables.path(), json);
        DropTables.reload();
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaultsAndEditsAreReadBack() throws Exception {
        DropTables.reload();
        assertTrue(Files.exists(DropTables.path()));
        assertEquals(8, DropTables.biomes().entries.size());
        assertFalse(DropTables.anyCustomActive());

        // The edit works on the file's text, so it depends on the exact default formatting, such
        // as "\"blocks\": []".
        String edited = Files.readString(DropTables.path()).replace("\"customTableEnabled\": false", "\"customTableEnabled\": true")
                .replace("\"blocks\": []", "\"blocks\": [{\"id\": \"minecraft:obsidian\", \"weight\": 3}]");
        Files.writeString(DropTables.path(), edited);
        DropTables.reload();
        assertTrue(DropTables.customBlocksActive());
        assertEquals(Blocks.OBSIDIAN, DropTables.customBlocks().get(0).block());
        // The mode is not edited, so it keeps its default of OFF.
        assertEquals("OFF", DropTables.biomes().mode);
    }

    @Test
    void applySettingsReportsAChangeOnlyWhenThereIsOne() throws Exception {
        write("{}");
        OneBlockConfig live = new OneBlockConfig();
        // With no snapshot, and again right after taking one, nothing has changed. Setting
        // enemyWaveChance to 7 in the table then counts as one change, copies 7 into live, and the
        // next apply finds nothing new.
        assertFalse(DropTables.applySettings(live));
        DropTables.ensureSettingsSnapshot(live);
        assertFalse(DropTables.applySettings(live));
        DropTables.get().settings.enemyWaveChance = 7;
        assertTrue(DropTables.applySettings(live));
        assertEquals(7, live.getEnemyWaveChance());
        assertFalse(DropTables.applySettings(live));
    }

    @Test
    void idsThatNameNothingAreListed() throws Exception {
        write("{\"blocks\": [{\"id\": \"minecraft:nope\"}], \"mobs\": [{\"id\": \"minecraft:zombie\"}],"
                + " \"disabledItems\": [\"other:thing\"]}");
        // The zombie resolves, so it is left out; the unknown block and the unknown disabled item
        // are listed in that order.
        assertEquals(List.of("minecraft:nope", "other:thing"), DropTables.unresolvedIds());
    }

    @Test
    void customPoolsGateByBreaksBiomeAndDisabledAndANullBiomeLiftsTheGate() throws Exception {
        write("{\"customTableEnabled\": true, \"mobs\": ["
                + "{\"id\": \"minecraft:zombie\", \"breaks\": 100, \"biomes\": [\"desert\"]},"
                + "{\"id\": \"minecraft:skeleton\"}, {\"id\": \"minecraft:cow\", \"tier\": 1}],"
                + " \"items\": [{\"id\": \"minecraft:diamond\", \"biomes\": [\"snowy\"]}]}");
        List<DropTables.ResolvedMob> hostile = DropTables.customHostileMobs();
        // The cow, with tier 1, goes to the friendly pool and takes that tier's 500-break minimum,
        // so zombie and skeleton are the hostile pool.
        assertEquals(2, hostile.size());
        assertEquals(500, DropTables.customFriendlyMobs().get(0).minBreaks());
        // At 50 breaks the zombie's 100-break gate keeps it out. At 150 it counts in desert but
        // not in plains, since it lists only desert, and a null biome lifts that gate.
        assertEquals(1, DropTables.spawnableMobs(hostile, 50, "desert").size());
        assertEquals(2, DropTables.spawnableMobs(hostile, 150, "desert").size());
        assertEquals(1, DropTables.spawnableMobs(hostile, 150, "plains").size());
        assertEquals(2, DropTables.spawnableMobs(hostile, 150, null).size());

        DropTables.get().disabledMobs.add("minecraft:skeleton");
        DropTables.save();
        assertTrue(DropTables.isMobDisabled(EntityTypes.SKELETON));
        // With the skeleton disabled, nothing is left in plains, so the pick is null; a null biome
        // still lets the zombie through.
        assertEquals(null, DropTables.pickCustomMob(hostile, RandomSource.create(), 150, "plains"));
        assertEquals(EntityTypes.ZOMBIE, DropTables.pickCustomMob(hostile, RandomSource.create(), 150, null));

        assertEquals(Items.DIAMOND, DropTables.pickCustomItemStack(RandomSource.create(), 0, "plains").getItem());
    }
}
