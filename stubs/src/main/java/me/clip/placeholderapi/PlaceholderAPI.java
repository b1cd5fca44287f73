// Stand-in for PlaceholderAPI (a server plugin): only what this plugin calls, written from those calls.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private static final Map<String, PlaceholderExpansion> EXPANSOES = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");

    private PlaceholderAPI() {}

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSOES.put(expansion.getIdentifier().toLowerCase(), expansion);
        return true;
    }

    /** Each %identifier_params% of a registered expansion becomes its answer; the rest stays as written. */
    public static String setPlaceholders(Player player, String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansao = EXPANSOES.get(m.group(1).toLowerCase());
            String valor = expansao == null ? null : expansao.onPlaceholderRequest(player, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(valor == null ? m.group() : valor));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
