/*
 * Describes one image for the image queue: its remote URL, the local directories and file name it
 * maps to, and a size, all fixed at construction and returned unchanged through the ImageRequest
 * getters.
 */
package com.jallerix.spotifypremium.ImageRequest;

import com.jallerix.coreaar.ImageQueue.ImageRequest;
import com.jallerix.coreaar.LocalStorage.LocalStorage;

import java.io.File;

public class GenericImageRequest implements ImageRequest {

    String URL;
    String[] directories;
    String fileName;
    int size;

    public GenericImageRequest(String URL, String[] directories, String fileName, int size) {
        this.URL = URL;
        this.directories = directories;
        this.fileName = fileName;
        this.size = size;
    }

    @Override
    public String getURL() {
        return URL;
    }

    @Override
    public String getUUID() {
        return URL;
    }

    @Override
    public File getFile() throws Exception {
        return LocalStorage.shared.loadFile(directories, getFileName());
    }

    @Override
    public String[] getDir() {
        return directories;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int getSize() {
        return size;
    }
}
