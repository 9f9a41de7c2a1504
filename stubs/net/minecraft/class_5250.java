// Stand-in for Minecraft's MutableText (class_5250): a literal or a translation key, its style and the
// texts appended to it. Translation keys resolve through LANGUAGE, the table that the loader fills from
// the mod's en_us.json; an unknown key stays the key, as in the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;
    private final List<class_2561> siblings = new ArrayList<>();
    class_2583 style = new class_2583(null);

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(literal != null ? literal : LANGUAGE.getOrDefault(key, key));
        for (class_2561 sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }
}
