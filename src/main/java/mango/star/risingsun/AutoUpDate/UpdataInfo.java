package mango.star.risingsun.AutoUpDate;

/**
 * The banner states that BannerADActivity fetches, as fastjson parses them.
 */
public class UpdataInfo {
}
