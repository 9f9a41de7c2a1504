// Stand-in for Minecraft's Text (class_2561): literal and translatable texts.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43470(String string) {
        return new class_5250(string, null);
    }

    static class_2561 method_30163(String string) {
        return method_43470(string);
    }

    String getString();
}
