package z.playw.template;

/** The name of the animation each kind of level object is drawn with; the index is the kind. */
public final class EntityNames {
    public static final String[] names = {
        "crate", "lamp", "hero", "rock", "boss2", "enemy01",
        "fatmonster", "fence", "flag", "effect", "timedoor", "barrel"
    };
}
