// Stand-in for the support library's input mode constants.
package app.input;

public enum InputMode {
    NUMERIC
}
