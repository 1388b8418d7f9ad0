// Stand-in for MaterialTabs (it.neokree.materialtabs) MaterialTabListener, which CategoriesFragment implements.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabReselected(MaterialTab tab);

    void onTabSelected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
