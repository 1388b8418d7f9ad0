// Stand-in for the app-rating library's dialog listener (com.stepstone.apprating, obfuscated as
// h.b_2, with the member names its callers implement): q = positive button (rating 1..5, comment),
// i = negative button, m = neutral button (the callers set no neutral button, so it is not shown).
package com.stepstone.apprating.h;

public interface b_2 {
    void q(int rating, String comment);

    void i();

    void m();
}
