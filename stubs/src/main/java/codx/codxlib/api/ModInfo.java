// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api;

/** A mod's id and the version it runs at. */
public record ModInfo(String modId, String version) {
    public static ModInfo of(String modId) {
        return new ModInfo(modId, CodxLib.version(modId));
    }
}
