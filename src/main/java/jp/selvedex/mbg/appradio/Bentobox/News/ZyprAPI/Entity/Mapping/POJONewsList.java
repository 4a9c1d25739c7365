/*
 * Reuses the category-search shape unchanged: an information entity plus action entities.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

public class POJONewsList extends POJONewsSearchCategories {
}
