package com.priritor.special.models;

/**
 * Playback details of one short video.
 */
public class ShortVideoInfo {
}
