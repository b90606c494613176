// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The dedicated server's start: {@code Main [--world-type oneblock|normal] [--packs a,b] [--dir path]}.
 * Loads the mods' {@code main} entrypoints, starts the server in the folder (default: the working
 * directory) and reads console lines from standard input until {@code stop} or the end of input.
 * Lines are server commands, except the verbs that stand in for players' clients (see {@link #run}).
 */
public final class Main {
    private static boolean modsLoaded;

    private final MinecraftServer server;
    private boolean stopped;

    private Main(MinecraftServer server) { this.server = server; }

    public static void main(String[] args) throws IOException {
        String type = "oneblock";
        List<String> packs = new ArrayList<>();
        Path dir = Path.of("");
        for (int i = 0; i < args.length - 1; i++) {
            switch (args[i]) {
                case "--world-type" -> type = args[++i];
                case "--packs" -> packs.addAll(Arrays.asList(args[++i].split(",")));
                case "--dir" -> dir = Path.of(args[++i]);
                default -> { }
            }
        }
        Main main = open(dir, type, packs);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!main.stopped && (line = in.readLine()) != null) main.run(line);
        if (!main.stopped) main.run("stop");
    }

    /** Loads the mods (once per JVM, as the game does) and starts a server in {@code dir}. */
    public static Main open(Path dir, String worldType, List<String> packsForNewWorld) throws IOException {
        MinecraftServer server = new MinecraftServer(dir);
        FabricLoader.getInstance().setGameDir(server.getServerDirectory());
        if (!modsLoaded) {
            modsLoaded = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
        server.start(worldType, packsForNewWorld);
        return new Main(server);
    }

    public MinecraftServer server() { return server; }

    /** Runs one console line. */
    public void run(String line) throws IOException {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        try {
            // Only the default branch matches the game's console, which runs every line as a
            // command; the other verbs exist only in this stub and act for the players named.
            switch (a[0]) {
                case "join" -> server.connect(a[1]);
                case "quit" -> server.disconnect(player(a[1]));
                case "op" -> {
                    server.setOp(a[1], 4);
                    server.out("[server] Made " + a[1] + " a server operator");
                }
                case "as" -> server.getCommands().performPrefixedCommand(server.sourceOf(player(a[1])),
                        line.trim().substring(line.trim().indexOf(a[1]) + a[1].length()).trim());
                // Unlike the game's give command, which adds the stack to the inventory and drops
                // whatever does not fit, this verb first takes over slot 0.
                case "give" -> give(player(a[1]), a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1);
                case "break" -> server.breakBlock(player(a[1]), pos(a, 2));
                case "use" -> server.out("[server] use: " + server.useItemOn(player(a[1]), pos(a, 2), face(a[5])));
                case "look" -> player(a[1]).lookAt(pos(a, 2), Direction.UP);
                case "tp" -> {
                    ServerLevel level = server.getLevel(dimension(a[2]));
                    if (level == null) throw new IllegalArgumentException("No dimension " + a[2]);
                    player(a[1]).teleportTo(level, Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                            Double.parseDouble(a[5]), java.util.Set.of(), 0f, 0f, false);
                }
                // Entities are discarded here rather than killed, so unlike with the game's kill
                // command they drop nothing and fire no death events.
                case "kill" -> kill(a[1]);
                case "screen" -> screen(player(a[1]));
                case "click" -> click(player(a[1]), Integer.parseInt(a[2]), a.length > 3 ? a[3] : "left");
                case "close" -> player(a[1]).closeContainer();
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) server.tickServer();
                }
                case "block" -> {
                    ServerLevel level = server.getLevel(dimension(a[1]));
                    BlockPos p = pos(a, 2);
                    server.out("[server] " + a[1] + " " + p.getX() + " " + p.getY() + " " + p.getZ() + ": "
                            + BuiltInRegistries.BLOCK.getKey(level.getBlockState(p).getBlock()));
                }
                case "stop" -> {
                    server.stop();
                    stopped = true;
                }
                default -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
            }
        } catch (RuntimeException e) {
            server.out("[server] error: " + e.getMessage());
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " online");
        return p;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Direction face(String name) {
        Direction d = Direction.byName(name);
        if (d == null) throw new IllegalArgumentException("No face " + name);
        return d;
    }

    /** {@code overworld}, {@code nether}, {@code end} or a full dimension id. */
    private static ResourceKey<Level> dimension(String name) {
        return switch (name) {
            case "overworld" -> Level.OVERWORLD;
            case "nether" -> Level.NETHER;
            case "end" -> Level.END;
            default -> ResourceKey.create(Registries.DIMENSION, Identifier.parse(name));
        };
    }

    /** Puts the stack in the main hand; whatever was there moves to a free slot. */
    private void give(ServerPlayer p, String id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        ItemStack old = p.getInventory().getItem(0);
        p.getInventory().setItem(0, new ItemStack(item, count));
        if (!old.isEmpty()) p.getInventory().add(old);
        server.out("[server] Gave " + count + " " + id + " to " + p.getScoreboardName());
    }

    /** A player by name, else every entity of that type ({@code kill minecraft:zombie}). */
    private void kill(String target) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(target);
        if (p != null) {
            server.kill(p);
            return;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(target));
        if (type == null) throw new IllegalArgumentException("No player or entity type " + target);
        int n = 0;
        for (Entity e : server.allEntities()) {
            if (e.getType() == type) {
                e.discard();
                n++;
            }
        }
        server.out("[server] Killed " + n + " " + target);
    }

    private void screen(ServerPlayer p) {
        AbstractContainerMenu menu = p.containerMenu();
        if (menu == null) {
            server.out("[server] " + p.getScoreboardName() + " has no screen open");
            return;
        }
        server.out("[server] screen: " + MinecraftServer.strip(p.containerTitle().getString()));
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack s = menu.getSlotItem(i);
            if (s.isEmpty()) continue;
            StringBuilder sb = new StringBuilder("  " + i + ": " + s.getItem() + (s.getCount() > 1 ? " x" + s.getCount() : "")
                    + " \"" + MinecraftServer.strip(s.getHoverName().getString()) + "\"");
            List<Component> lore = s.get(DataComponents.LORE);
            if (lore != null) for (Component c : lore) sb.append(" | ").append(MinecraftServer.strip(c.getString()));
            server.out(sb.toString());
        }
    }

    private void click(ServerPlayer p, int slot, String how) {
        AbstractContainerMenu menu = p.containerMenu();
        if (menu == null) throw new IllegalArgumentException(p.getScoreboardName() + " has no screen open");
        ClickType type = "shift".equals(how) ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        menu.clicked(slot, "right".equals(how) ? 1 : 0, type, p);
    }
}
