package com.app.olympus.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the video id in a video link of the watch?v=, youtu.be/ or embed/ form.
 */
public class YouTubeHelper {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

    /**
     * The id, or null when the link has none.
     */
    public String extractVideoIdFromUrl(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
