// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    @Override
    public String saveToString() {
        DumperOptions opcoes = new DumperOptions();
        opcoes.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(opcoes).dump(dados);
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML throws from here, whereas Bukkit catches it, logs it and returns an empty
        // configuration.
        Object raiz = new Yaml().load(reader);
        if (raiz instanceof Map<?, ?> mapa) config.dados.putAll((Map<String, Object>) mapa);
        return config;
    }
}
