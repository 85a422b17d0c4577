package vellenix.content;

/** The block entity of an infusion matrix. */
public class InfusionMatrixBlockEntity {}
