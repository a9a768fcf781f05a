// Stand-in for NeoForge's mod config; a SERVER config is read at server start.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
