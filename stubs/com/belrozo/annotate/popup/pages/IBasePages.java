// Stand-in for the meeting SDK's IBasePages: the whiteboard's pages list, as a popup (tablets) or a dialog (phones)
package com.belrozo.annotate.popup.pages;

public interface IBasePages {
}
