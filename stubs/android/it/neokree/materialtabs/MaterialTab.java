// Stand-in for MaterialTabs (it.neokree.materialtabs) MaterialTab: a tab that knows its position.
// Nothing in the app creates one (no tab host uses it); it exists for CategoriesFragment's listener methods.
package it.neokree.materialtabs;

public class MaterialTab {
    private int position;

    public int getPosition() {
        return position;
    }
}
