/*
 * Answers PlaceholderAPI requests for one player by asking the plugin's SuspensaoManager whether
 * that player's UUID is suspended and, if it is, for the remaining time, reason or original day
 * count. Texts for the free, suspended and no-punishment states come from the gproibir
 * configuration with colour-coded fallbacks, while the badge and prefix are fixed strings, all
 * passed through MessageUtil.colorize or formatarTempo.
 */
package com.ralvavia.plugin.placeholders;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.utils.MessageUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion exposing a player's suspension state under the "ralvavia" identifier,
 * e.g. %ralvavia_status%.
 */
public class RalvaviaPlaceholders extends PlaceholderExpansion {

    private final RalvaviaPlugin plugin;

    public RalvaviaPlaceholders(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "ralvavia";
    }

    @Override
    public @NotNull String getAuthor() {
        return "Example Studio";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Without a player there is no UUID to look up, so every placeholder yields an empty
        // string.
        if (player == null) return "";

        SuspensaoManager sm = plugin.getSuspensaoManager();
        // Fetched on each request, so texts changed in gproibir.yml show up after
        // ConfigManager.recarregar without re-registering the expansion.
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

        // Lower-casing makes the suffix case-insensitive, e.g. %ralvavia_STATUS% matches "status".
        switch (params.toLowerCase()) {
            case "suspenso":
                return String.valueOf(sm.estaSuspenso(player.getUniqueId()));

            case "status":
                return sm.estaSuspenso(player.getUniqueId())
                        ? MessageUtil.colorize(cfg.getString("placeholders.texto_suspenso", "&cSuspenso"))
                        : MessageUtil.colorize(cfg.getString("placeholders.texto_livre", "&aLivre"));

            case "tempo_restante":
                if (!sm.estaSuspenso(player.getUniqueId()))
                    return MessageUtil.colorize(cfg.getString("placeholders.texto_sem_punicao", "&aSem punição"));
                // The remaining value goes to formatarTempo, which reads it as seconds and shows
                // "0 segundos" for zero or less.
                return MessageUtil.formatarTempo(sm.getTempoRestante(player.getUniqueId()));

            case "motivo":
                return sm.estaSuspenso(player.getUniqueId())
                        ? sm.getMotivo(player.getUniqueId()) : "";

            case "dias_originais":
                // Players who are not suspended get "0" rather than an empty string, keeping the
                // result numeric.
                return sm.estaSuspenso(player.getUniqueId())
                        ? String.valueOf(sm.getDiasOriginais(player.getUniqueId())) : "0";

            case "badge":
                return sm.estaSuspenso(player.getUniqueId())
                        ? MessageUtil.colorize("&4[&c&lSUSPENSO&4]") : "";

            case "prefixo_punicao":
                if (sm.estaSuspenso(player.getUniqueId())) {
                    long restante = sm.getTempoRestante(player.getUniqueId());
                    return MessageUtil.colorize("&4✘ &c" + MessageUtil.formatarTempo(restante));
                }
                return "";

            // Unknown suffixes return an empty string rather than null, so PlaceholderAPI replaces
            // them with nothing instead of leaving the placeholder text in place.
            default:
                return "";
        }
    }
}
