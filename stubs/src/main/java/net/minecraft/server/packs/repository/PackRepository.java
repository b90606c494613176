// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.network.chat.Component;

/** The data packs the server knows ({@code vanilla} and the mods' built-in ones) and those in use. */
public class PackRepository {
    /** A pack: its id, title and files ({@code null} root for vanilla). */
    public record Pack(String id, Component title, Path root) {}

    private final List<String> selected = new ArrayList<>();

    public Map<String, Pack> available() {
        Map<String, Pack> out = new LinkedHashMap<>();
        out.put("vanilla", new Pack("vanilla", Component.literal("Default Data Pack"), null));
        for (ResourceManagerHelper.BuiltinPack p : ResourceManagerHelper.builtinPacks()) {
            out.put(p.id().toString(), new Pack(p.id().toString(), p.name(), p.root()));
        }
        return out;
    }

    public List<String> getAvailableIds() { return List.copyOf(available().keySet()); }
    public List<String> getSelectedIds() { return List.copyOf(selected); }
    public List<Pack> getSelectedPacks() {
        Map<String, Pack> all = available();
        List<Pack> out = new ArrayList<>();
        for (String id : selected) if (all.containsKey(id)) out.add(all.get(id));
        return out;
    }

    public void setSelected(List<String> ids) {
        // Ids are stored as given, unknown ones included; the game drops unknown ids and keeps
        // required packs enabled.
        selected.clear();
        selected.addAll(ids);
    }

    /** The full id of a pack named by its id or by the path after the colon. */
    public String resolve(String name) {
        for (String id : available().keySet()) {
            if (id.equals(name) || id.endsWith(":" + name)) return id;
        }
        return null;
    }
}
