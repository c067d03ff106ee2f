/*
 * The four static classes nest as BodyDTO, AuthorDTO, ShortVideoDTO and GuideDTO, one per JSON
 * level, and offer only getters. The outer class holds no fields itself. Any level that is never
 * filled leaves its reference null, so a chain such as getAuthor().getShortVideo().getGuide()
 * needs a null check at each step.
 */
package com.veldania.priritor.module;

/**
 * The user's permissions (request 1008611). BodyDTO is the answer's body:
 * {"author":{"userRole":..,"message":..,"shortVideo":{"release":..,"guide":{"release":..}}}}.
 */
public class UserPermissionBean {

    public static class BodyDTO {
        private AuthorDTO author;

        public AuthorDTO getAuthor() {
            return author;
        }
    }

    public static class AuthorDTO {
        private int userRole;
        private String message;
        private ShortVideoDTO shortVideo;

        public int getUserRole() {
            return userRole;
        }

        public String getMessage() {
            return message;
        }

        public ShortVideoDTO getShortVideo() {
            return shortVideo;
        }
    }

    public static class ShortVideoDTO {
        /**
         * ShortVideoDTO and GuideDTO each have their own release value: one for short video and
         * one for its guide.
         */
        private int release;
        private GuideDTO guide;

        public int getRelease() {
            return release;
        }

        public GuideDTO getGuide() {
            return guide;
        }
    }

    public static class GuideDTO {
        private int release;

        public int getRelease() {
            return release;
        }
    }
}
