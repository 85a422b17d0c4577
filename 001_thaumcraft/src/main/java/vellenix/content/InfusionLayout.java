package vellenix.content;

/** The scanned layout of an infusion altar that device-modifier providers inspect. */
public record InfusionLayout() {}
