package vellenix.client;

/** How aspect mentions in book text are coloured; DARK darkens them for dark text on parchment. */
enum AspectTextColorMode { DARK }
