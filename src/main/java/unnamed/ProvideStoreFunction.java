package unnamed;

import g.a.a.a.a1.b.b_2;
import g.a.a.a.a1.b.i0;
import g.x.c.j_2;
import g.x.c.k_2;

/**
 * Supplies a store for mode 0 via l0 and mode 1 via q0; owner must be a b_2.
 */
public final class ProvideStoreFunction extends k_2 implements g.x.b.a<i0> {
    public final int mode;
    public final Object owner;

    public ProvideStoreFunction(int mode, Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final i0 invoke() {

        switch (mode) {
            case 0:
                i0 store = ((b_2) owner).l0();
                if (store != null) {
                    return store;
                } else {
                    // A null store is reported as an error instead of being returned.
                    j_2.k();
                    throw null;
                }

            case 1:
                store = ((b_2) owner).q0();
                if (store != null) {
                    return store;
                } else {
                    j_2.k();
                    throw null;
                }
            // Modes other than 0 or 1 throw a NullPointerException.
            default:
                throw null;
        }
    }
}
