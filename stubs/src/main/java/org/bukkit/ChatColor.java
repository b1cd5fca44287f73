// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

public final class ChatColor {

    private static final String CODIGOS = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {}

    /** '&' followed by a colour or format code becomes the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] c = textToTranslate.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altColorChar && CODIGOS.indexOf(c[i + 1]) >= 0) {
                c[i] = '\u00A7';
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00A7[0-9A-FK-ORX]", "");
    }
}
