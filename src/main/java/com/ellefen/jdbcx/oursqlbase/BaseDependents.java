/*
 * Tracks dependent objects through weak references, so being listed does not keep a dependent
 * reachable. doClose closes each dependent that is still reachable, and getDependent and
 * getRealObjects match dependents by the identity of their underlying object. Cleared references
 * are pruned lazily: notifyGarbage only sets a flag, and the next add or remove sweeps the list.
 * Every method except notifyGarbage is synchronized.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Internal collection of dependent objects, held through weak references.
 */
public class BaseDependents {
    private static String footprint = "$Revision: #5 $";

    /**
     * Set by notifyGarbage and cleared after each sweep, so cleanupNullObjects scans the list only
     * after a notification.
     */
    private boolean hasGarbage;
    private LinkedList list;

    public BaseDependents() {
        list = new LinkedList();
    }

    public void notifyGarbage() {
        hasGarbage = true;
    }

    public synchronized void add(BaseDependent dep) {
        cleanupNullObjects();

        // A null dependent is ignored, but the pending sweep above has already run.
        if (dep == null) {
            return;
        }
        WeakReference wr = new WeakReference(dep);
        list.add(wr);
    }

    /**
     * Matches by identity and removes at most one entry. It also drops any cleared references it
     * passes before finding the match.
     */
    public synchronized void remove(BaseDependent dep) {
        cleanupNullObjects();

        Iterator it = list.iterator();
        while (it.hasNext()) {
            WeakReference wr = (WeakReference) it.next();
            BaseDependent temp = (BaseDependent) wr.get();
            if (temp == null) {
                it.remove();
            } else if (temp == dep) {
               it.remove();
               break;
            }
        }
    }

    /**
     * Entries are not removed, so closed dependents stay listed until remove or a sweep drops
     * them.
     */
    public synchronized void doClose() {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			WeakReference wr = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) wr.get();
			if (dep != null) {
				dep.doClose();
			}
		}
	}

	/**
	 * Returns the first live dependent whose realObject() is the same instance as the argument, or
	 * null when none matches.
	 */
	public synchronized BaseDependent getDependent(Object realObject) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			WeakReference wr = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) wr.get();
			if (dep != null) {
				if (dep.realObject() == realObject) {
					return dep;
				}
			}
		}
		return null;
	}

	public synchronized LinkedList getRealObjects() {

		// Collects a fresh list of underlying objects from the dependents that are still
		// reachable; cleared references are skipped.
		LinkedList ll = new LinkedList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			WeakReference wr = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) wr.get();
			if (dep != null) {
				ll.add(dep.realObject());
			}
		}

		return ll;
	}

    private void cleanupNullObjects() {

        if (hasGarbage) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				WeakReference wr = (WeakReference) it.next();
				BaseDependent dep = (BaseDependent) wr.get();
				if (dep == null) {
					it.remove();
				}
			}
		}
        hasGarbage = false;
    }
}
