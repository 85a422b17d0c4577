package vellenix.content;

public enum AuraNodeType {}
