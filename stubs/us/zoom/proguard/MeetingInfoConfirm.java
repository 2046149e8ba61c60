// Stand-in for the meeting SDK's MeetingInfoConfirm: the meeting's details the user confirms before joining (plain value)
package us.zoom.proguard;

public class MeetingInfoConfirm {
}
