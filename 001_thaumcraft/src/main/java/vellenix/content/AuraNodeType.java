package vellenix.content;

/** NodeApi.edit requires a type, so at least the plain one exists. */
public enum AuraNodeType { NORMAL }
