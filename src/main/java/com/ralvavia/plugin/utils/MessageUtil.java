/*
 * Static helpers for translating &-style colour codes, sending, broadcasting and logging messages,
 * playing sounds by name, formatting second counts as Portuguese text and doing placeholder
 * replacement. Most methods return quietly, or return an empty or unchanged string, on null input
 * instead of throwing.
 */
package com.ralvavia.plugin.utils;

import com.ralvavia.plugin.RalvaviaPlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class MessageUtil {

    private MessageUtil() {}

    public static String colorize(String msg) {
        if (msg == null) return "";
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public static void send(Player player, String msg) {
        if (player == null || msg == null) return;
        player.sendMessage(colorize(msg));
    }

    public static void sendList(Player player, List<String> msgs) {
        if (player == null || msgs == null) return;
        for (String m : msgs) player.sendMessage(colorize(m));
    }

    public static void broadcast(String msg) {
        if (msg == null) return;
        Bukkit.broadcastMessage(colorize(msg));
    }

    public static void log(RalvaviaPlugin plugin, String msg) {
        if (plugin == null || msg == null) return;
        // Codes are translated first and then stripped, so valid & colour codes are removed rather
        // than logged as raw text.
        plugin.getLogger().info(ChatColor.stripColor(colorize(msg)));
    }

    public static void playSound(Player player, String soundName) {
        playSound(player, soundName, 1.0f, 1.0f);
    }

    public static void playSound(Player player, String soundName, float volume, float pitch) {
        if (player == null || soundName == null || soundName.isEmpty()) return;
        try {
            // Config-style names map to enum constants, e.g. "entity.player.levelup" becomes
            // ENTITY_PLAYER_LEVELUP. An unknown name makes valueOf throw IllegalArgumentException,
            // which is swallowed so no sound plays.
            String normalized = soundName.toUpperCase()
                    .replace(".", "_")
                    .replace(" ", "_")
                    .replace("-", "_");
            Sound sound = Sound.valueOf(normalized);
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static String formatarTempo(long seconds) {
        if (seconds <= 0) return "0 segundos";
        long days    = seconds / 86400;
        long hours   = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs    = seconds % 60;
        StringBuilder sb = new StringBuilder();
        // Zero units are skipped and seconds are dropped once there is at least one day. For
        // example, 90061 gives 1 day, then 1 hour (3661/3600), 1 minute (61/60) and 1 second,
        // producing "1 dia 1 hora 1 minuto".
        if (days > 0)    sb.append(days).append(days == 1 ? " dia "    : " dias ");
        if (hours > 0)   sb.append(hours).append(hours == 1 ? " hora " : " horas ");
        if (minutes > 0) sb.append(minutes).append(minutes == 1 ? " minuto " : " minutos ");
        if (secs > 0 && days == 0) sb.append(secs).append(secs == 1 ? " segundo" : " segundos");
        // Trimming removes the trailing space left by the last unit appended.
        return sb.toString().trim();
    }

    public static String replace(String text, String... replacements) {
        if (text == null) return "";
        // Arguments are read as search/replacement pairs. An odd count returns the text unchanged,
        // and a pair with a null side is skipped.
        if (replacements == null || replacements.length % 2 != 0) return text;
        // Pairs apply in order on the already-replaced text, so replace("{a}", "{a}", "{b}",
        // "{b}", "x") yields "x".
        for (int i = 0; i < replacements.length - 1; i += 2) {
            if (replacements[i] != null && replacements[i + 1] != null)
                text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }
}
