// Stand-in for the meeting SDK's ViewGroupComponent: a part of a view group session told of its activity's lifecycle
package us.zoom.proguard;

public interface ViewGroupComponent {
    void onActivityCreate();

    void onActivityResume();

    void onActivityDestroy();
}
