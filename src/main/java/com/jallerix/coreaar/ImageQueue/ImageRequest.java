package com.jallerix.coreaar.ImageQueue;

import java.io.File;

/**
 * An image to download from getURL and cache in LocalStorage under getDir / getFileName.
 */
public interface ImageRequest {

    String getURL();

    String getUUID();

    File getFile() throws Exception;

    String[] getDir();

    String getFileName();

    /**
     * Target edge in pixels, used as both the required width and the required height.
     */
    int getSize();
}
