// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
            ls -> (o, n, a) -> { for (AfterRespawn l : ls) l.afterRespawn(o, n, a); });
    /** Any listener returning false cancels the death. */
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, ls -> (p, s, a) -> {
        for (AllowDeath l : ls) if (!l.allowDeath(p, s, a)) return false;
        return true;
    });

    private ServerPlayerEvents() {}

    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    public interface AllowDeath {
        /** {@code damageSource} is the cause's name in the stand-in. */
        boolean allowDeath(ServerPlayer player, Object damageSource, float damageAmount);
    }
}
