/*
 * Named, sortable group holding its themes, which default to an empty list.
 */
package dk.oblarel.geoguide.models

class ThemeGroup  : BaseModel()
{
    var name: String? = null
    var sortIndex : Int? = null;

    var themes : List<Theme> = listOf();
    var tag: String? = null
}
