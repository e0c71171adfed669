/*
 * Interface for looking up a player configuration by data type and owner, a lookup that may return
 * null, and for exposing the AdConfig behind it.
 */
package p.haeg.adapters;

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerConfigProvider {
    @Nullable
    RefPlayerConfigBase getPlayerConfig(@NotNull AdDataType adDataType, @NotNull PlayerConfigOwner playerConfigOwner);
    @NotNull
    AdConfig getConfigSource();
}
