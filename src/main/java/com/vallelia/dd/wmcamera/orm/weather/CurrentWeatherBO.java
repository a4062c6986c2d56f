/*
 * Data classes mirror a current-weather JSON reply so that Gson can fill them by reflection. The
 * top level holds a list of observations. Each observation carries an icon code, a text
 * description, relative humidity, temperature and wind. Temperature and wind speed are each given
 * twice, as an imperial and a metric reading, and every reading has a unit string, a unit type
 * code and a numeric value. The classes hold no logic, and callers read them through the getters.
 */
package com.vallelia.dd.wmcamera.orm.weather;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the reply: Gson creates it and fills `data` from the matching JSON array.
 */
public class CurrentWeatherBO {
    /**
     * Stays null if the JSON has no `data` key, and may be empty if the array is empty, so callers
     * must check both before taking element 0.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One observation; its field names are matched to JSON keys.
     */
    public static class DataBean {
        /**
         * Needed because the lowercase field name differs from the capitalised key, and Gson's
         * default policy matches keys to field names exactly.
         */
        @SerializedName("WeatherIcon")
        private int weatherIcon;
        @SerializedName("WeatherText")
        private String weatherText;
        /**
         * Capitalised names with no annotation work because under Gson's default naming the field
         * name itself is the JSON key; renaming these fields would silently leave them null or 0.
         */
        private WindBean Wind;
        /**
         * A missing key leaves the int at 0, so a reading of 0 cannot be told apart from an absent
         * one.
         */
        private int RelativeHumidity;
        /**
         * Null when the reply has no temperature object, so getTemperature().getMetric() needs a
         * null check.
         */
        private TemperatureBean Temperature;

        public int getRelativeHumidity() {
            return RelativeHumidity;
        }

        public TemperatureBean getTemperature() {
            return Temperature;
        }

        public int getWeatherIcon() {
            return weatherIcon;
        }

        public String getWeatherText() {
            return weatherText;
        }

        public WindBean getWind() {
            return Wind;
        }

        public void setRelativeHumidity(int relativeHumidity) {
            RelativeHumidity = relativeHumidity;
        }

        public void setTemperature(TemperatureBean temperature) {
            Temperature = temperature;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public void setWeatherText(String weatherText) {
            this.weatherText = weatherText;
        }

        public void setWind(WindBean wind) {
            Wind = wind;
        }

        /**
         * Groups the imperial and the metric reading of the same temperature, and either may be
         * null.
         */
        public static class TemperatureBean {

            /**
             * The "X" suffix only separates these classes from the wind-speed ones of the same
             * shape further down; Gson goes by field type, not by class name.
             */
            private ImperialBeanX Imperial;
            private MetricBeanX Metric;

            public ImperialBeanX getImperial() {
                return Imperial;
            }

            public MetricBeanX getMetric() {
                return Metric;
            }

            public void setImperial(ImperialBeanX imperial) {
                Imperial = imperial;
            }

            public void setMetric(MetricBeanX metric) {
                Metric = metric;
            }

            /**
             * One temperature reading: `Unit` is the label to show, `UnitType` a numeric unit code
             * and `Value` the amount.
             */
            public static class ImperialBeanX {

                private String Unit;
                private int UnitType;
                /**
                 * Read as a double, so fractional readings keep their decimals; a missing key
                 * gives 0.0.
                 */
                private double Value;

                public String getUnit() {
                    return Unit;
                }

                public int getUnitType() {
                    return UnitType;
                }

                public double getValue() {
                    return Value;
                }

                public void setUnit(String unit) {
                    Unit = unit;
                }

                public void setUnitType(int unitType) {
                    UnitType = unitType;
                }

                public void setValue(double value) {
                    Value = value;
                }
            }

            /**
             * Same shape as ImperialBeanX, but filled from the metric object.
             */
            public static class MetricBeanX {

                private String Unit;
                private int UnitType;
                private double Value;

                public String getUnit() {
                    return Unit;
                }

                public int getUnitType() {
                    return UnitType;
                }

                public double getValue() {
                    return Value;
                }

                public void setUnit(String unit) {
                    Unit = unit;
                }

                public void setUnitType(int unitType) {
                    UnitType = unitType;
                }

                public void setValue(double value) {
                    Value = value;
                }
            }
        }

        /**
         * Wind made of a direction and a speed, either of which may be null if its object is
         * absent.
         */
        public static class WindBean {

            private DirectionBean Direction;
            private SpeedBean Speed;

            public DirectionBean getDirection() {
                return Direction;
            }

            public SpeedBean getSpeed() {
                return Speed;
            }

            public void setDirection(DirectionBean direction) {
                Direction = direction;
            }

            public void setSpeed(SpeedBean speed) {
                Speed = speed;
            }

            /**
             * Direction as a numeric bearing plus two text forms: an English label and a localised
             * one.
             */
            public static class DirectionBean {

                /**
                 * A missing key gives 0, which is the same as a real bearing of 0.
                 */
                private int Degrees;
                private String English;
                private String Localized;

                public int getDegrees() {
                    return Degrees;
                }

                public String getEnglish() {
                    return English;
                }

                public String getLocalized() {
                    return Localized;
                }

                public void setDegrees(int degrees) {
                    Degrees = degrees;
                }

                public void setEnglish(String english) {
                    English = english;
                }

                public void setLocalized(String localized) {
                    Localized = localized;
                }
            }

            /**
             * Wind speed in both unit systems, and it reuses the Unit, UnitType and Value layout
             * of the temperature readings.
             */
            public static class SpeedBean {

                private ImperialBean Imperial;
                private MetricBean Metric;

                public ImperialBean getImperial() {
                    return Imperial;
                }

                public MetricBean getMetric() {
                    return Metric;
                }

                public void setImperial(ImperialBean imperial) {
                    Imperial = imperial;
                }

                public void setMetric(MetricBean metric) {
                    Metric = metric;
                }

                /**
                 * Imperial wind-speed reading with the same three fields as ImperialBeanX.
                 */
                public static class ImperialBean {

                    private String Unit;
                    private int UnitType;
                    private double Value;

                    public String getUnit() {
                        return Unit;
                    }

                    public int getUnitType() {
                        return UnitType;
                    }

                    public double getValue() {
                        return Value;
                    }

                    public void setUnit(String unit) {
                        Unit = unit;
                    }

                    public void setUnitType(int unitType) {
                        UnitType = unitType;
                    }

                    public void setValue(double value) {
                        Value = value;
                    }
                }

                /**
                 * Metric wind-speed reading, filled from the metric object inside the speed
                 * object.
                 */
                public static class MetricBean {

                    private String Unit;
                    private int UnitType;
                    private double Value;

                    public String getUnit() {
                        return Unit;
                    }

                    public int getUnitType() {
                        return UnitType;
                    }

                    public double getValue() {
                        return Value;
                    }

                    public void setUnit(String unit) {
                        Unit = unit;
                    }

                    public void setUnitType(int unitType) {
                        UnitType = unitType;
                    }

                    public void setValue(double value) {
                        Value = value;
                    }
                }
            }
        }
    }
}
