/*
 * Wraps a Poi or a Route as one search entry. Each constructor copies the id, name, distance and
 * image ids, keeps the source object in item and sets type, so callers know which class to cast
 * item back to.
 */
package dk.oblarel.geoguide.models

class SearchResult
{
    var title : String = "";
    var id : Int;
    var distance : Float?;
    var type : Type;
    var item : Any;
    var imageId : Int?;
    var categoryImageId : Int?;
    var estimatedTime: Float? = null;

    enum class Type
    {
        Poi,
        Route,
        Unknown
    }

    constructor(poi : Poi)
    {
        id = poi.id
        // A missing name becomes an empty string, and a distance is narrowed to Float.
        title = poi.name ?: ""
        distance = poi.distance?.toFloat();
        type  = Type.Poi;
        item = poi;
        imageId = poi.thumbImageId;
        categoryImageId = poi.primaryThemeImageId;
    }

    constructor(route : Route)
    {
        id = route.id
        title = route.name ?: "";
        distance = route.distance?.toFloat();
        type  = Type.Route;
        item = route;
        imageId = route.imageId;
        categoryImageId = route.primaryThemeImageId;
        // Only route results fill this, so for a Poi it stays null.
        estimatedTime = route.estimatedTime?.toFloat();
    }
}
