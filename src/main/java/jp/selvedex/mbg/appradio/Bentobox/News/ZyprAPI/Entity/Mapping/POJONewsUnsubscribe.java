/*
 * Reuses the subscribe shape unchanged: a response holding only an information entity.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

public class POJONewsUnsubscribe extends POJONewsSubscribe {
}
