/*
 * Wraps one in-process Servidor that loads the compiled plugin from target/classes over the given
 * data folder and writes all output into a byte buffer. The buffer is read and cleared after the
 * start, kept as inicio, and again after each run, so every call returns only what its own lines
 * printed. The static helpers prepare config files before a start, compute a player's UUID and
 * assert on substrings.
 */
package com.ralvavia.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

import servidor.Servidor;

/** The stand-in server started in-process with the plugin from target/classes, as the server loads it. */
class ServidorTeste {

    private final ByteArrayOutputStream saida = new ByteArrayOutputStream();
    private final Servidor servidor;
    final String inicio;

    ServidorTeste(Path pasta) throws Exception {
        // The autoflush PrintStream writes UTF-8, which lerSaida decodes the same way, so accents
        // and symbols compare equal.
        servidor = new Servidor(new File("target/classes"), pasta.toFile(), new PrintStream(saida, true, StandardCharsets.UTF_8));
        servidor.iniciar();
        inicio = lerSaida();
    }

    /** Runs the console lines and returns what they printed. */
    String run(String... linhas) {
        for (String linha : linhas) servidor.executar(linha);
        return lerSaida();
    }

    void parar() {
        servidor.parar();
    }

    private String lerSaida() {
        String texto = saida.toString(StandardCharsets.UTF_8);
        saida.reset();
        return texto;
    }

    static UUID uuid(String nick) {
        // Follows the offline-mode scheme, a name-based UUID of "OfflinePlayer:" plus the nick, so
        // tests can write data-file keys before the player ever joins.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a file of the data folder before the start: the jar's copy, if any, with these keys set. */
    static void ajustar(Path pasta, String arquivo, Object... chavesEValores) throws Exception {
        File f = pasta.resolve("plugins/Ralvavia/" + arquivo).toFile();
        YamlConfiguration cfg = new YamlConfiguration();
        InputStream original = ServidorTeste.class.getResourceAsStream("/" + arquivo);
        // An existing file wins over the jar copy, so several ajustar calls on one file add up;
        // with neither, the keys go into an empty file.
        if (f.exists()) cfg = YamlConfiguration.loadConfiguration(f);
        else if (original != null) cfg = YamlConfiguration.loadConfiguration(new InputStreamReader(original, StandardCharsets.UTF_8));
        // The arguments must alternate key and value; each value is set as given, so numbers and
        // booleans keep their YAML types.
        for (int i = 0; i < chavesEValores.length; i += 2) cfg.set((String) chavesEValores[i], chavesEValores[i + 1]);
        // save creates the missing plugins/Ralvavia folders under a fresh test folder.
        cfg.save(f);
    }

    static void contem(String saida, String... trechos) {
        for (String t : trechos) assertTrue(saida.contains(t), "sem \"" + t + "\" em:\n" + saida);
    }

    static void naoContem(String saida, String... trechos) {
        for (String t : trechos) assertFalse(saida.contains(t), "com \"" + t + "\" em:\n" + saida);
    }
}
