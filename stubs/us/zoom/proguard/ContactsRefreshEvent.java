// Stand-in for the meeting SDK's ContactsRefreshEvent: posted on the event bus when the contacts change
package us.zoom.proguard;

public class ContactsRefreshEvent {
}
