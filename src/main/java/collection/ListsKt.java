package collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.scan.util.ScanHelper;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public final class ListsKt extends IterableBase {
    /**
     * Drains the whole sequence. Zero elements return the shared empty list and one element a
     * singleton, so only larger results are a fresh ArrayList.
     */
    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            arrayList.add(next);
        }
        int size = arrayList.size();
        return size != 0 ? size != 1 ? arrayList : ScanHelper.singletonListOf(arrayList.get(0)) : CollectionsKt.emptyList();
    }
}
