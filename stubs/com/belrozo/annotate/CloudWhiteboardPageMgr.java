// Stand-in for the meeting SDK's CloudWhiteboardPageMgr: the open whiteboard's pages, as the core lists them; the whiteboard UI hears each change
package com.belrozo.annotate;

import java.util.ArrayList;

public class CloudWhiteboardPageMgr {
    private final ArrayList<AnnoNewPageInfo> pages = new ArrayList<>();

    public ArrayList<AnnoNewPageInfo> getPages() {
        return new ArrayList<>(pages);
    }

    public void updatePageIdList(long[] pageIds) {
        ArrayList<AnnoNewPageInfo> next = new ArrayList<>();
        for (long id : pageIds) {
            AnnoNewPageInfo old = find(id);
            next.add(old != null ? old : new AnnoNewPageInfo(id, 0));
        }
        pages.clear();
        pages.addAll(next);
        notifyChanged();
    }

    public void updateSinglePageStatus(long pageId, int status) {
        AnnoNewPageInfo page = find(pageId);
        if (page == null) return;
        page.setStatus(status);
        notifyChanged();
    }

    private AnnoNewPageInfo find(long id) {
        for (AnnoNewPageInfo p : pages) if (p.getPageId() == id) return p;
        return null;
    }

    @SuppressWarnings("unchecked")
    private void notifyChanged() {
        com.belrozo.annotate.viewmodel.ZmAnnoViewModel vm = AnnoUtil.getViewModel();
        if (vm != null) vm.getLiveData(com.belrozo.annotate.viewmodel.ZmAnnoLiveDataType.AnnoNewUpdatePageList).setValue(getPages());
    }
}
