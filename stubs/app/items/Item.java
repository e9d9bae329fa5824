// Stand-in for a support library list item the dialog builder wraps.
package app.items;

public class Item {
}
