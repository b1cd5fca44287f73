// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A view of nested YAML maps; paths are dotted and relative to this section. */
public class ConfigurationSection {

    protected final Map<String, Object> dados;

    public ConfigurationSection(Map<String, Object> dados) { this.dados = dados; }

    /**
     * Nested maps come back here as raw Map objects, whereas Bukkit returns a ConfigurationSection
     * for them.
     */
    public Object get(String path) {
        Object atual = dados;
        for (String parte : path.split("\\.")) {
            if (!(atual instanceof Map<?, ?> mapa)) return null;
            atual = mapa.get(parte);
        }
        return atual;
    }

    public boolean contains(String path) { return get(path) != null; }

    /** Only the direct keys: the plugin never asks for deep ones. */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(dados.keySet()); }

    public String getString(String path, String def) {
        Object v = get(path);
        return v != null ? v.toString() : def;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public long getLong(String path) { return getLong(path, 0L); }

    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }

    /**
     * Any non-null element is turned into text here, even a map or list, whereas Bukkit keeps only
     * strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        List<String> lista = new ArrayList<>();
        List<?> bruta = getList(path);
        if (bruta != null) for (Object o : bruta) if (o != null) lista.add(o.toString());
        return lista;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }

    /** A null value removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] partes = path.split("\\.");
        Map<String, Object> atual = dados;
        for (int i = 0; i < partes.length - 1; i++) {
            Object prox = atual.get(partes[i]);
            if (!(prox instanceof Map)) {
                if (value == null) return;
                prox = new LinkedHashMap<String, Object>();
                atual.put(partes[i], prox);
            }
            atual = (Map<String, Object>) prox;
        }
        if (value == null) atual.remove(partes[partes.length - 1]);
        else atual.put(partes[partes.length - 1], value);
    }
}
