// Stand-in for the meeting SDK's MeetingStatusConfirm: the meeting's status the user confirms before joining (plain value)
package us.zoom.proguard;

public class MeetingStatusConfirm {
}
