// Stand-in for the meeting app's ConfViewModel: the name under which the conference screen registers its picture-in-picture models
package com.belrozo.videobox.conference.viewmodel.model;

public class ConfViewModel {
}
