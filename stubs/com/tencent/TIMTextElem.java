// Stand-in for the IM SDK's text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String mText;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
