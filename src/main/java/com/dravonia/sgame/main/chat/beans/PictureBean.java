package com.dravonia.sgame.main.chat.beans;

/**
 * A picture of the device in the picture strip: its file, size in pixels and whether it is
 * selected for sending.
 */
public class PictureBean {

    private Object data;
    private int width;
    private int height;
    private boolean selected;

    public PictureBean(Object data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public Object getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
