// Stand-in for the meeting SDK's PipBaseModel: the name the picture-in-picture model is registered under
package com.belrozo.videobox.conference.viewmodel.model;

public class PipBaseModel {
}
