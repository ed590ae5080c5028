/* Stand-in for the IndexableRecyclerView library (not served by any registry): an item of an
 * IndexableAdapter; getFieldIndexBy gives the text whose first letter picks its group. */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
