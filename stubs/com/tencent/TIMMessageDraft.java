// Stand-in for the IM SDK's draft of a conversation: its elements.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> mElems = new ArrayList<>();

    public void addElem(TIMElem elem) {
        mElems.add(elem);
    }

    public List<TIMElem> getElems() {
        return mElems;
    }
}
