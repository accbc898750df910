package app.core;

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }

}
