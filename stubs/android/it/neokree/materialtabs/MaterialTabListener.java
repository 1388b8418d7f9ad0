// Stand-in for MaterialTabs (it.neokree.materialtabs) MaterialTabListener, with the obfuscated
// member names CategoriesFragment implements: a = reselected, d = selected, e = unselected.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void a(MaterialTab tab);

    void d(MaterialTab tab);

    void e(MaterialTab tab);
}
