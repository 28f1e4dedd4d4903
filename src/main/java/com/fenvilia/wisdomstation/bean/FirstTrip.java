/*
 * Response for one trip. state and msg are declared here rather than inherited from Base, so this
 * type is neither a Base nor Serializable. data holds the trip itself, with weather for both ends.
 */
package com.fenvilia.wisdomstation.bean;

/** 行程详情。时间为毫秒。 */
public class FirstTrip {
    private String state;
    private String msg;
    private DataBean data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is private, with a getter but no setter or constructor in this class, so values
     * can only come from outside it. A missing number reads as 0, and a missing string or object
     * reads as null.
     */
    public static class DataBean {
        private String roadStation;
        private String trainNo;
        /**
         * An int, the same type as scheduleId in AllHistoryTravelBean.
         */
        private int scheduleId;
        private String date;
        private String message;
        private String startStation;
        private long startTime;
        private String endStation;
        private long endTime;
        private String diachronic;
        private int lengthTime;
        private int progress;
        private String railwayBureau;
        private String ticketCheck;
        private String exit;
        private int scheduleType;
        private String rider;
        private String seatGrade;
        private String seatNumber;
        private int funFlag;
        /**
         * The start and end delays each come as a string flag plus an int count. A missing count
         * reads as 0, so 0 alone does not show whether a value was sent.
         */
        private String startIsLate;
        private int startLateMin;
        private String endIsLate;
        private int endLateMin;
        /**
         * Both weather objects stay null when not set, so callers check them before reading
         * weather or temperature.
         */
        private WeatherBean weatherStartMap;
        private WeatherBean weatherEndStation;
        private String startTrackLandmark;
        private String endTrackLandmark;
        private String startMapUrl;
        private String endMapUrl;

        public String getRoadStation() {
            return roadStation;
        }

        public String getTrainNo() {
            return trainNo;
        }

        public int getScheduleId() {
            return scheduleId;
        }

        public String getDate() {
            return date;
        }

        public String getMessage() {
            return message;
        }

        public String getStartStation() {
            return startStation;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getEndStation() {
            return endStation;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getDiachronic() {
            return diachronic;
        }

        public int getLengthTime() {
            return lengthTime;
        }

        public int getProgress() {
            return progress;
        }

        public String getRailwayBureau() {
            return railwayBureau;
        }

        public String getTicketCheck() {
            return ticketCheck;
        }

        public String getExit() {
            return exit;
        }

        public int getScheduleType() {
            return scheduleType;
        }

        public String getRider() {
            return rider;
        }

        public String getSeatGrade() {
            return seatGrade;
        }

        public String getSeatNumber() {
            return seatNumber;
        }

        public int getFunFlag() {
            return funFlag;
        }

        public String getStartIsLate() {
            return startIsLate;
        }

        public int getStartLateMin() {
            return startLateMin;
        }

        public String getEndIsLate() {
            return endIsLate;
        }

        public int getEndLateMin() {
            return endLateMin;
        }

        public WeatherBean getWeatherStartMap() {
            return weatherStartMap;
        }

        public WeatherBean getWeatherEndStation() {
            return weatherEndStation;
        }

        public String getStartTrackLandmark() {
            return startTrackLandmark;
        }

        public String getEndTrackLandmark() {
            return endTrackLandmark;
        }

        public String getStartMapUrl() {
            return startMapUrl;
        }

        public String getEndMapUrl() {
            return endMapUrl;
        }
    }

    /**
     * Temperature is kept as text, not a number, so it is shown exactly as received and needs
     * parsing before any arithmetic.
     */
    public static class WeatherBean {
        private String weather;
        private String temperature;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
